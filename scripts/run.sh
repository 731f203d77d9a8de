#!/usr/bin/env bash
# scripts/run.sh test   installs what the build needs (Debian's aapt and framework-res.apk), builds, runs the tests
# scripts/run.sh start  the same install and build, then starts the app from its launcher screen under Robolectric
#                       and writes a PNG of each screen it reaches to target/screens/
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update -q
  $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: scripts/run.sh test|start" >&2; exit 2 ;;
esac
