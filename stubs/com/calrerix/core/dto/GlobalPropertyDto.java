/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.dto;

public class GlobalPropertyDto {
	public GlobalPropertyDto() {
	}
}
