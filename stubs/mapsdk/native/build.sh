#!/bin/bash
# Stand-in build: compiles the map SDK's native search stand-in (navinfoMapSDK.c) into target/native/libnavinfoMapSDK.so
# and copies its POI table (pois.txt) beside it. Run from the project root (Maven does so in the compile phase).
set -e
[ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libnavinfoMapSDK.so stubs/mapsdk/native/navinfoMapSDK.c -lm -lpthread
cp stubs/mapsdk/native/pois.txt target/native/
