#!/usr/bin/env bash
# Starts the app as a phone would, with Robolectric as its host: first the stand-in servers from
# stubs/ on 127.0.0.1 (with the app's statistics id and secret from MyApplication), then the
# Launcher, with the settings yb.server and dym.server pointing the app at them.
set -eu
cd "$(dirname "$0")"
port=${PORT:-18090}
python3 stubs/servers.py "$port" YOUR_YB_APP_ID YOUR_YB_APP_KEY &
stub=$!
trap 'kill $stub' EXIT
sleep 1
mvn -B -q test -Dtest=Launcher -Dyb.server=http://127.0.0.1:$port/ -Ddym.server=http://127.0.0.1:$port/
