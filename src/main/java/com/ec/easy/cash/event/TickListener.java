/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ec.easy.cash.event;

public class TickListener {
}
