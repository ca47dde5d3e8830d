/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.extension.AXrFileExtension (the rlottie library is
 * a native renderer that is not served). Only the file suffix, which lottie.player.core's
 * LottieConfig and LottieCache read.
 */
package com.aghajari.rlottie.extension;

public abstract class AXrFileExtension {
    public final String extension;

    public AXrFileExtension(String extension) {
        this.extension = extension;
    }
}
