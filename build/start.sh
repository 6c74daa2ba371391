#!/usr/bin/env bash
# The start command: builds the app, then runs the start driver (stubs/app/driver/StartDriver.java): the stand-in
# server, the app booted in Robolectric from its manifest, and commands typed (or piped) on standard input.
# The phone's wall clock (stubs/app/driver/PhoneClock.java) is handed to the JVM as an agent.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test
printf 'Premain-Class: driver.PhoneClock\n' > target/phone-clock.mf
jar cfm target/phone-clock.jar target/phone-clock.mf -C target/test-classes driver/PhoneClock.class -C target/test-classes 'driver/PhoneClock$1.class' \
  -C target/test-classes 'driver/PhoneClock$1$1.class' -C target/test-classes 'driver/PhoneClock$1$1$1.class'
exec java -Drobolectric.usePreinstrumentedJars=false -javaagent:target/phone-clock.jar --add-opens java.base/java.lang=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" driver.StartDriver
