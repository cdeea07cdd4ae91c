package com.bralavio.pgclient.impl;

import com.bralavio.pgclient.Tuple;

import java.util.ArrayList;

/**
 * A {@link Tuple} held in a list, so equality, hash code and text go by its values.
 */
public class ArrayTuple extends ArrayList<Object> implements Tuple {

  @Override
  public Object getValue(int pos) {
    // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
    return get(pos);
  }

  @Override
  public Tuple addValue(Object value) {
    add(value);
    return this;
  }
}
