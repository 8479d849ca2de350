// Stand-in for AutoSize's me.jessyan.autosize.internal.CustomAdapt (no registry serves the library).
// Nothing reads it in the stand-in build: screens are not rescaled.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** true: scale by the design width; false: by the design height. */
    boolean isBaseOnWidth();

    /** The design size, in dp, of the side named by isBaseOnWidth. */
    float getSizeInDp();
}
