// Stand-in for the unserved library com.github.jorgecastilloprz (FABProgressListener), written for
// this project: told when FABProgressCircle's final animation has ended.
package com.github.jorgecastilloprz.listeners;

public interface FABProgressListener {

    void onFABProgressAnimationEnd();
}
