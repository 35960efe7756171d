#!/bin/bash
# Builds the stand-in native library navinfoMapSDK into target/native (placeholder until the stand-in lands).
mkdir -p target/native
