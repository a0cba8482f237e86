/*
 * Declares ShieldCategory, a class with no fields or methods.
 */
package com.vellatra.sq.data.models.go;

public class ShieldCategory {}
