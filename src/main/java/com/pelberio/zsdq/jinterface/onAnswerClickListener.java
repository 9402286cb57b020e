/*
 * Callback interface whose single method receives the selected answer as a string.
 */
package com.pelberio.zsdq.jinterface;

public interface onAnswerClickListener {
    void onAnswerClick(String answer);
}
