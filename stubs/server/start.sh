#!/usr/bin/env bash
# Starts the game-server stand-in in the background on 127.0.0.1:${GAME_SERVER_PORT:-18080} and
# waits until it answers. Usage: bash stubs/server/start.sh LOGFILE   (stop.sh stops it)
set -eu
dir=$(cd "$(dirname "$0")" && pwd)
port=${GAME_SERVER_PORT:-18080}
nohup java "$dir/GameServer.java" "$port" > "${1:-/dev/null}" 2>&1 &
echo $! > "$dir/../../target/server.pid"
for _ in $(seq 1 120); do
  if (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; then exit 0; fi
  sleep 0.5
done
echo "game-server stand-in did not start" >&2; exit 1
