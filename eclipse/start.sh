#!/bin/bash
# Starts the Eclipse IDE, from Debian's Eclipse 4.26 bundles, with the calnenix plug-in installed,
# the database setting and the jar-host stand-in (stubs/jarhost). Run after the README's set-up and
# `mvn -B package`. Without a display it runs under xvfb-run. The workspace and the runtime's own
# files go to eclipse/work (ALGORAPH_ECLIPSE_WORK); extra arguments go to Eclipse.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
work=${ALGORAPH_ECLIPSE_WORK:-$top/eclipse/work}
port=${JARHOST_PORT:-18080}
bash "$top/eclipse/config.sh" "$work" "$top/calnenix/target/calnenix_1.0.0.jar"
mkdir -p "$work/configuration/.settings"
# Eclipse's own network settings would set the proxy properties anew: they name the stand-in too.
cat > "$work/configuration/.settings/org.eclipse.core.net.prefs" <<PREFS
eclipse.preferences.version=1
proxiesEnabled=true
systemProxiesEnabled=false
nonProxiedHosts=localhost|127.0.0.1
proxyData/HTTPS/host=127.0.0.1
proxyData/HTTPS/port=$port
proxyData/HTTPS/hasAuth=false
PREFS

java "$top/stubs/jarhost/JarHost.java" "$port" "$top/hcg/target/Algoraph.jar" "$work/jarhost.p12" &
host=$!
trap 'kill $host' EXIT
# the stand-in listens once its certificate is in jarhost.p12, which the IDE's JVM then trusts
for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
run=(java -Xmx1g -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$port"
	-Djavax.net.ssl.trustStore="$work/jarhost.p12" -Djavax.net.ssl.trustStorePassword=jarhost
	-Dalgoraph.db.url="${ALGORAPH_DB_URL:-jdbc:mariadb://localhost:3306/algoraph}"
	-jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_1.6.400.jar -install /usr/lib/eclipse
	-configuration "file:$work/configuration/" -data "file:$work/workspace/"
	-application org.eclipse.ui.ide.workbench -clean -consoleLog -nosplash "$@")
if [ -n "${DISPLAY:-}" ]; then
	"${run[@]}"
else
	xvfb-run -a -s "-screen 0 1440x900x24" "${run[@]}"
fi
