/*
 * Empty model class with no fields or methods.
 */
package com.valvanor.ccplus.model;

public class Community2 {
}
