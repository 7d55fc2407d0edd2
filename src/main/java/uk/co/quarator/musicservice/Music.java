/*
 * Declares an empty public class with no fields or methods.
 */
package uk.co.quarator.musicservice;

public class Music {};
