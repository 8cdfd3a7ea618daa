/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written from
 * this project's callers only. CRUD over the JPA EntityManager that the subclasses inherit.
 */
package com.calrerix.core.service.impl;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.service.GenericService;

@Transactional
public class GenericServiceImpl<T, ID extends Serializable> implements GenericService<T, ID> {

	@PersistenceContext
	protected EntityManager manager;

	/** The Spring Data repository of the entity type, where there is one. */
	@Autowired(required = false)
	protected JpaRepository<T, ID> repository;

	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		Class<?> type = getClass();
		while (type != null) {
			Type generic = type.getGenericSuperclass();
			if (generic instanceof ParameterizedType
					&& ((ParameterizedType) generic).getRawType() == GenericServiceImpl.class) {
				return (Class<T>) ((ParameterizedType) generic).getActualTypeArguments()[0];
			}
			type = type.getSuperclass();
		}
		throw new IllegalStateException("No entity type for " + getClass());
	}

	@Override
	public T findById(ID id) {
		if (id == null) {
			return null;
		}
		return manager.find(getEntityClass(), id);
	}

	/** A new entity (no id yet) is persisted itself, so that the caller's object gets its id. */
	@Override
	public T save(T entity) {
		if (entity instanceof BaseObject && ((BaseObject) entity).getId() == null) {
			manager.persist(entity);
			return entity;
		}
		return manager.merge(entity);
	}

	@Override
	public T delete(ID id) {
		T entity = findById(id);
		if (entity != null) {
			manager.remove(entity);
		}
		return entity;
	}

	/** pageIndex counts from 1. */
	@Override
	@SuppressWarnings("unchecked")
	public Page<T> getList(int pageIndex, int pageSize) {
		String entityName = manager.getMetamodel().entity(getEntityClass()).getName();
		int page = pageIndex > 0 ? pageIndex - 1 : 0;
		Long total = (Long) manager.createQuery("select count(e) from " + entityName + " e").getSingleResult();
		List<T> content = manager.createQuery("select e from " + entityName + " e order by e.id")
				.setFirstResult(page * pageSize).setMaxResults(pageSize).getResultList();
		return new PageImpl<T>(content, new PageRequest(page, pageSize), total);
	}
}
