/*
 * Stand-in for the FMOD audio libraries (libfmod.so and libfmodstudio.so), which are part of the
 * native engine and can't be had here. Mercury only loads them, so they are built empty.
 */
