#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into a resource apk whose numbers are those of the given
# src/main/java/com/ralrovel/blueapp/R.java. aapt writes no R: the given R classes stay the ones that compile.
# Usage: aapt.sh <build dir> <apk> <framework-res.apk>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1 apk=$2 framework=$3
gen=$out/res-pinned
rjava=$base/src/main/java/com/ralrovel/blueapp/R.java
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$out" "$gen/values"
rm -f "$gen/values/"*.xml

# The ids of R.java are declared in values, so that an id used only as @+id can be pinned too.
awk '/public static final class/{c=$5} c=="id" && /= 0x/{sub(/.*final int /, ""); sub(/ =.*/,""); print}' "$rjava" |
	sed 's|.*|	<item type="id" name="&"/>|' | { echo '<resources>'; cat; echo '</resources>'; } > "$gen/values/ids.xml"

# First pass: which resources are defined.
aapt package -f -M "$manifest" -S "$gen" -S "$base/src/main/res" --auto-add-overlay -I "$framework" -F "$out/pass1.apk"
aapt dump resources "$out/pass1.apk" | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' > "$out/defined.txt"

# public.xml: R.java's number for each defined resource; a resource R.java doesn't name comes after
# R.java's last number of its type.
awk '
	function hex(s,  i, r) { r = 0; for (i = 1; i <= length(s); i++) r = r * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1; return r }
	FNR == NR {
		if ($0 ~ /public static final class/) { c = $5; next }
		if (c != "styleable" && $0 ~ /= 0x/) {
			n = $0; sub(/.*final int /, "", n); sub(/ =.*/, "", n)
			v = $0; sub(/.*= 0x/, "", v); sub(/;.*/, "", v)
			id[c " " n] = v
			x = hex(v); if (x > last[c]) last[c] = x
		}
		next
	}
	{
		t = $1; name = $2; key = t " " name; gsub(/\./, "_", key)
		if (key in id) v = id[key]
		else if (t in last) v = sprintf("%08x", ++last[t])
		else next
		printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%s\"/>\n", t, name, v
	}' "$rjava" "$out/defined.txt" | { echo '<resources>'; cat; echo '</resources>'; } > "$gen/values/public.xml"

aapt package -f -M "$manifest" -S "$gen" -S "$base/src/main/res" --auto-add-overlay -I "$framework" -F "$apk"
