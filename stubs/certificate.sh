#!/bin/bash
# Usage: certificate.sh [build folder] [address]. Makes the self-signed certificate of the local
# stand-in server (stubs/TfixServer.java) for the app's https hosts, a trust store holding it for
# the JVMs that run the app, and the hosts file that maps those hosts to the server's address.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T"
echo "${2:-127.0.0.1} server.example app-server.example updates.example files.example plans.example
127.0.0.1 localhost" > "$T/stub-hosts"
[ -f "$T/stub-trust.jks" ] && exit 0
rm -f "$T/stub-key.jks" "$T/stub.cer"
keytool -genkeypair -alias tfix -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example \
    -ext SAN=dns:server.example,dns:app-server.example,dns:updates.example,dns:files.example,dns:plans.example \
    -keystore "$T/stub-key.jks" -storetype JKS -storepass tfixstub -keypass tfixstub
keytool -exportcert -alias tfix -keystore "$T/stub-key.jks" -storepass tfixstub -file "$T/stub.cer"
keytool -importcert -noprompt -alias tfix -file "$T/stub.cer" -keystore "$T/stub-trust.jks" -storetype JKS -storepass tfixstub
