/*
 * Declares an empty class with no fields or methods.
 */
package com.talneren.entivity;

public class TestPaperEntivity {
}
