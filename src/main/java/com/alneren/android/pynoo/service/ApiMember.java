/*
 * Declares an empty class with no fields or methods.
 */
package com.alneren.android.pynoo.service;

public class ApiMember {
}
