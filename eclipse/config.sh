#!/bin/bash
# Writes WORK/configuration/config.ini for an Eclipse IDE made of Debian's Eclipse 4.26 bundles, the
# few wrapper bundles Debian lacks (built once into WORK/wrappers) and the bundles given after WORK
# (the calnenix plug-in, as a jar or a folder). Used by start.sh and by the plug-in's tests.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
work=$1
mkdir -p "$work/wrappers" "$work/configuration"
[ -e "$work/wrappers/bcprov_1.72.0.jar" ] || bash "$top/eclipse/wrappers.sh" "$work/wrappers"

jars=$(ls /usr/lib/eclipse/plugins/*.jar | grep -vE '/org\.eclipse\.(osgi|equinox\.launcher|osgi\.services)_'
	for j in icu4j-60.2 atinject-jsr330-api-1.0 geronimo-annotation-1.3-spec org.apache.felix.scr xml-apis-ext-1.4.01 \
		commons-jxpath-1.3 servlet-api-4.0.1 jna-5.13.0 jna-platform-5.13.0 xz-1.9; do echo /usr/share/java/$j.jar; done
	ls "$work"/wrappers/*.jar
	echo "${@:2}")
{
	printf 'osgi.bundles='
	for j in $jars; do
		case $(basename "$j") in
			org.eclipse.equinox.common_*|org.apache.felix.scr.jar|org.eclipse.equinox.event_*) s=@2:start ;;
			org.eclipse.core.runtime_*) s=@start ;;
			*) s= ;;
		esac
		printf '%s' "reference:file:$j$s,"
	done | sed 's/,$//'
	printf '\nosgi.bundles.defaultStartLevel=4\nosgi.configuration.cascaded=false\n'
} > "$work/configuration/config.ini"
