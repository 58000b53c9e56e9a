#!/usr/bin/env bash
# The start: builds what is needed, then runs the app (SplashActivity, AppContext) under Robolectric with
# the backend stand-in, reading commands from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -o test-compile -DskipTests >&2 || mvn -q test-compile -DskipTests >&2
repo="$HOME/.m2/repository"
exec java -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir="$repo/org/robolectric/android-all/15-robolectric-14663667-2" \
  org.junit.runner.JUnitCore com.valdevik.shell.AppShell
