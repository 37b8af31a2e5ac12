#!/usr/bin/env bash
# Stops the game-server stand-in that start.sh started.
pid_file="$(cd "$(dirname "$0")" && pwd)/../../target/server.pid"
[ -f "$pid_file" ] && kill "$(cat "$pid_file")" 2>/dev/null; rm -f "$pid_file"; true
