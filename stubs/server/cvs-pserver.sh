#!/bin/sh
# Stand-in for the CVS host of the legacy revision code (cvsRoot=:pserver:anonymous:anonymous@cvs.example:/var/lib/cvs):
# Debian's cvs in pserver mode over a local repository, served on port 2401 through socat.
# On first start it creates the repository (user anonymous, password anonymous, run as system user nobody) and adds the sample
# files of stubs/server/cvs/<module>/ to their module with "cvs add" + "commit", so that the history
# (A/M/R events) and rlog have something to report.  Usage: sh stubs/server/cvs-pserver.sh [repository]
REPO=${1:-/var/lib/cvs}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ ! -d "$REPO/CVSROOT" ]; then
  cvs -d "$REPO" init
  touch "$REPO/CVSROOT/history"
  echo "anonymous:$(openssl passwd -crypt anonymous 2>/dev/null || perl -e 'print crypt("anonymous","an")'):nobody" > "$REPO/CVSROOT/passwd"
  WORK=$(mktemp -d)
  for m in "$HERE"/cvs/*; do
    name=$(basename "$m")
    mkdir -p "$REPO/$name"
    (cd "$WORK" && cvs -Q -d "$REPO" checkout "$name" && cp -r "$m"/. "$name"/ && cd "$name" &&
      find . -path '*/CVS' -prune -o -type d ! -name . -print | sort | xargs -r cvs -Q add &&
      find . -path '*/CVS' -prune -o -type f -print | xargs -r cvs -Q add &&
      cvs -Q commit -m "sample files")
  done
  rm -rf "$WORK"
  # the pserver runs as the unprivileged user "nobody" (cvs refuses root), who writes history and locks
  chmod -R a+rwX "$REPO"
fi
exec socat TCP-LISTEN:2401,bind=127.0.0.1,reuseaddr,fork EXEC:"cvs -f --allow-root=$REPO pserver"
