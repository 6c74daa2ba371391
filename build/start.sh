#!/usr/bin/env bash
# The start command: builds the app, then runs the start driver (stubs/app/driver/StartDriver.java): the stand-in
# server, the app booted in Robolectric from its manifest, and commands typed (or piped) on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" driver.StartDriver
