package com.velrora.colorphone.listener;

public interface InstallEvent {
    void install();
}
