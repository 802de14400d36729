#!/bin/sh
# Stand-in for the installer's update server: serves the files of a folder on this machine over
# HTTP (HEAD and GET with the file's real Content-Length, 404 for a missing file), through
# Python's own http.server. Usage: stubs/update-server.sh [folder] [port] [apk size in bytes]
# An APK of the given size (6 MB unless told) is made in the folder when none is there.
dir=${1:-target/update-server}
port=${2:-8765}
mkdir -p "$dir"
[ -f "$dir/client.apk" ] || head -c "${3:-6000000}" /dev/zero > "$dir/client.apk"
exec python3 -m http.server "$port" --bind 127.0.0.1 --directory "$dir"
