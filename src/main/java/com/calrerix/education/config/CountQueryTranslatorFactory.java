package com.calrerix.education.config;

import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.engine.query.spi.EntityGraphQueryHint;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.ASTQueryTranslatorFactory;
import org.hibernate.hql.spi.QueryTranslator;

/**
 * Spring Data JPA 1.11 derives the count query of a paged "select new X(u) from ..." as
 * "select count(new X(u)) from ...", which Hibernate rejects. This factory (set as
 * hibernate.query.factory_class) reads such a count as "select count(u) from ...".
 */
public class CountQueryTranslatorFactory extends ASTQueryTranslatorFactory {
	/**
	 * Group 1 matches only a single path argument such as "u" or "u.id". A constructor taking two
	 * or more arguments does not match, and its query passes through unchanged.
	 */
	private static final Pattern COUNT_OF_NEW = Pattern.compile("count\\(\\s*new\\s+[\\w.$]+\\(\\s*([\\w.]+)\\s*\\)\\s*\\)");

	@Override
	@SuppressWarnings("rawtypes")
	public QueryTranslator createQueryTranslator(String queryIdentifier, String queryString, Map filters,
			SessionFactoryImplementor factory, EntityGraphQueryHint entityGraphQueryHint) {
		// Only the first such count is rewritten. For example, "select count(new a.Dto(u)) from
		// User u" becomes "select count(u) from User u". The rewritten text also serves as the
		// query identifier.
		String query = COUNT_OF_NEW.matcher(queryString).replaceFirst("count($1)");
		return super.createQueryTranslator(query, query, filters, factory, entityGraphQueryHint);
	}
}
