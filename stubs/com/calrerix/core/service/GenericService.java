/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written from
 * this project's callers only. The base of the project's services.
 */
package com.calrerix.core.service;

import java.io.Serializable;

import org.springframework.data.domain.Page;

public interface GenericService<T, ID extends Serializable> {
	T findById(ID id);

	T save(T entity);

	T delete(ID id);

	Page<T> getList(int pageIndex, int pageSize);
}
