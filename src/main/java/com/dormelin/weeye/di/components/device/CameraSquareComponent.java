/*
 * Dagger component that fills CameraSquareFragment's injected fields from CameraSquareModule's
 * bindings, such as its view.
 */
package com.dormelin.weeye.di.components.device;

import com.dormelin.weeye.di.modules.device.CameraSquareModule;
import com.dormelin.weeye.view.fragment.CameraSquareFragment;

import dagger.Component;

@Component(modules = CameraSquareModule.class)
public interface CameraSquareComponent {
    void inject(CameraSquareFragment fragment);
}
