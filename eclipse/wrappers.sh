#!/bin/bash
# Builds, into the folder $1, the few OSGi bundles that Debian's Eclipse 4.26 runtime lacks, each
# from Debian's own jars: OSGi service prefs, promise and event (from osgi.cmpn), SWT under the
# version the 4.26 bundles ask for, Batik CSS and Bouncy Castle.
set -euo pipefail
out=$(cd "$1" && pwd)
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT

# bundle NAME VERSION FOLDER HEADERS: jars FOLDER as NAME_VERSION.jar, its manifest the given
# "Key: value" lines, folded to 72 bytes a line as manifests must be.
bundle() {
	printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\n%s\n' "$1" "$2" "$4" |
		python3 -c 'import sys
for l in sys.stdin.read().splitlines():
	b = l.encode(); print(b[:72].decode())
	for i in range(72, len(b), 71): print(" " + b[i:i + 71].decode())' > "$tmp/$1.mf"
	jar cfm "$out/$1_$2.jar" "$tmp/$1.mf" -C "$3" .
}

# packages FOLDER [VERSION]: the packages of the classes in FOLDER, comma-separated
packages() {
	(cd "$1" && find . -name '*.class' -printf '%h\n' | sed 's|^\./||' | sort -u | tr / . |
		sed "s/\$/${2:+;version=\"$2\"}/" | paste -sd, -)
}

# unpack FOLDER JAR [PATHS]: JAR's classes (its own manifest and signatures left out) into FOLDER
unpack() {
	mkdir -p "$1" && (cd "$1" && unzip -qo "$2" ${3:-} -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
}

cmpn=/usr/share/java/osgi.cmpn-7.0.0.jar
unpack "$tmp/prefs" $cmpn 'org/osgi/service/prefs/*'
bundle org.osgi.service.prefs 1.1.1 "$tmp/prefs" 'Export-Package: org.osgi.service.prefs;version="1.1.1"'
unpack "$tmp/promise" $cmpn 'org/osgi/util/promise/* org/osgi/util/function/*'
bundle org.osgi.util.promise 1.1.1 "$tmp/promise" 'Export-Package: org.osgi.util.promise;version="1.1.1";uses:="org.osgi.util.function",org.osgi.util.function;version="1.1.0"'
unpack "$tmp/event" $cmpn 'org/osgi/service/event/*'
bundle org.osgi.service.event 1.4.0 "$tmp/event" 'Export-Package: org.osgi.service.event;version="1.4.0"'

# Debian's SWT says 3.114.100, older than jface.text asks for; 3.122.0 is the SWT of Eclipse 4.26.
unpack "$tmp/swt" /usr/share/java/org.eclipse.swt-4.x.jar
bundle org.eclipse.swt 3.122.0.debian "$tmp/swt" "Bundle-Name: Standard Widget Toolkit
DynamicImport-Package: org.eclipse.swt.accessibility2, org.mozilla.xpcom
Eclipse-ExtensibleAPI: true
Export-Package: $(packages "$tmp/swt")"

for j in batik-css batik-util batik-i18n batik-constants batik-shared-resources; do
	unpack "$tmp/batik" /usr/share/java/$j-1.16.jar
done
bundle org.apache.batik.css 1.16.0 "$tmp/batik" "Export-Package: $(packages "$tmp/batik" 1.16.0)
DynamicImport-Package: *"
unpack "$tmp/bc" /usr/share/java/bcprov-1.72.jar
unpack "$tmp/bc" /usr/share/java/bcpg-1.72.jar
bundle bcprov 1.72.0 "$tmp/bc" "Export-Package: $(packages "$tmp/bc" 1.72.0)
DynamicImport-Package: *"
