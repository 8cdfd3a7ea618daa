/*
 * Serializable class with no fields; its instances carry no data beyond their type.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class ResultEnrollmentClassRewardConditionDto implements Serializable{
	private static final long serialVersionUID = -7761832876380517448L;
}
