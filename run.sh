#!/usr/bin/env bash
# Starts the program: the game-server stand-in, then the app in its host (Robolectric), from the
# launcher activity on. Each screen's class is printed and drawn to target/screens/.
# Usage: bash run.sh [VIEW_ID | VIEW_ID=TEXT ...]   the player's part: in order, each view id is
#   touched, or given the text, once a screen showing it is in front (see README)
# RUN_SECONDS (default 60) bounds how long the app runs.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
rm -rf target/screens
bash stubs/server/start.sh target/server.log
trap 'bash stubs/server/stop.sh' EXIT
taps=$(IFS=,; echo "$*")
mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Drun.taps="$taps" \
    -Drun.seconds="${RUN_SECONDS:-60}" 2>&1 | tee target/run.log | grep -E '^run:|ERROR|FAIL|Exception' || true
grep -q 'BUILD SUCCESS' target/run.log
