/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.calrerix.education.dto;

import java.io.Serializable;

public class TuitionCalculateDto implements Serializable{
}
