#!/usr/bin/env bash
# Explodes each AAR in aars/ into aar/<name>/, and rewrites the <id> tags that Debian's aapt v1 rejects.
set -e
rm -rf aar && mkdir aar
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
done
grep -rl '<id name=' aar/*/res 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
