/*
 * Stand-in for the maker's framework (com.calrerix.security), which no registry serves: written
 * from this project's callers only. A base class of the project's controllers; it adds no endpoint.
 */
package com.calrerix.security.rest;

public class RestUserController {
}
