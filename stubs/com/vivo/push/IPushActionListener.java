// Stand-in for Vivo push (not served): result of a push action, 0 on success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
