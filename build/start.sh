#!/usr/bin/env bash
# The start command: builds what is needed, then launches the app's launcher under Robolectric (its
# host here) against the stand-in backend; prints what the screens show and writes PNGs under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.validateReceiverExportFlags=true -Djdk.net.hosts.file=stubs/hosts \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
	com.ralrovel.platformapp.StartScreen
