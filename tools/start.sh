#!/bin/bash
# Starts the app under Robolectric (src/test/kotlin/.../AppStart.kt): prints each screen's name and texts and
# saves PNGs in target/screens/. This Robolectric's native graphics (the PNGs) load on x86_64 only.
set -e
cd "$(dirname "$0")/.."
mode=LEGACY
if [ "$(uname -m)" = x86_64 ]; then mode=NATIVE; fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode "$@"
