/* Stands in for NativeImageProcessor, the native library the photo-filter package ships.
   This stand-in's filters run in Java, so the library only has to load. */
int nativeImageProcessorLoaded(void) { return 1; }
