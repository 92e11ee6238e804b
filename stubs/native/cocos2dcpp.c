/*
 * Stand-in for the game's native library (libcocos2dcpp.so): the C++ game is not in the tree.
 * One JNI function for each native method of the built classes; each prints one line with its
 * name and arguments and returns a plain default.
 */
#include <jni.h>
#include <stdio.h>
