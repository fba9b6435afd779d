/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.alneren.android.pynoo.push;

public class UmengPushHandler{
}
