#!/usr/bin/env bash
# The start: builds, starts the stand-in server on 127.0.0.1:18088, then the app under Robolectric (StartApp).
# Extra arguments go to Maven, e.g. -Dtaps="270,500;270,800" -Dtreasuremap.location="39.9087,116.3975".
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt || exit 1
java -cp "target/test-classes:$(cat target/cp.txt)" com.qualatra.stubs.server.StandInServer 18088 & server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
