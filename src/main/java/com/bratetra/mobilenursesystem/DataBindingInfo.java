package com.bratetra.mobilenursesystem;

/**
 * CAUTION: Do not modify this file. This is a generated file.
 */
public class DataBindingInfo {
}
