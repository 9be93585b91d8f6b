#!/usr/bin/env bash
# The start: builds the project, then runs stubs.Start (AppActivity under Robolectric) on this
# shell's standard input. Maven gets no standard input, so that every line reaches the app.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test \
	-Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout \
	-Djava.library.path=target/native \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" stubs.Start
