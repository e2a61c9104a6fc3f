package com.sybenex.android.mop.internal;

/**
 * One step of a chain: a step performs its work and hands its result to the next one.
 */
public abstract class Operator {
    protected Operator nextOperator;

    /**
     * Returns the given operator, so that a chain reads a.setNext(b).setNext(c).
     */
    public Operator setNext(Operator next) {
        this.nextOperator = next;
        return next;
    }

    public abstract void perform(Object... args);
}
