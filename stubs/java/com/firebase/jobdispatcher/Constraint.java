// Stand-in for firebase-jobdispatcher, which no registry serves.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
