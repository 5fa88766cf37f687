#!/usr/bin/env bash
# Starts Debian's samba as the SMB share the app exports lists to and reads article images from:
# smbd on 127.0.0.1:445, user syscan / password syscan, shares "syscan" (lists) and "immagini"
# (images) in a temporary folder ($SAMBA_DIR, default /tmp/syscan-samba). Needs root.
# "build/samba.sh stop" stops it.
set -euo pipefail
dir=${SAMBA_DIR:-/tmp/syscan-samba}
if [ "${1:-}" = stop ]; then
  [ -f "$dir/smbd.pid" ] && kill "$(cat "$dir/smbd.pid")" 2>/dev/null || true
  exit 0
fi
[ -f "$dir/smbd.pid" ] && kill -0 "$(cat "$dir/smbd.pid")" 2>/dev/null && exit 0
mkdir -p "$dir"/{syscan,immagini,private,state,cache,lock}
cat > "$dir/smb.conf" <<CONF
[global]
  interfaces = 127.0.0.1
  bind interfaces only = yes
  smb ports = 445
  server min protocol = SMB2
  disable netbios = yes
  pid directory = $dir
  lock directory = $dir/lock
  state directory = $dir/state
  cache directory = $dir/cache
  private dir = $dir/private
  log file = $dir/smbd.log
  passdb backend = tdbsam:$dir/private/passdb.tdb
  map to guest = never
[syscan]
  path = $dir/syscan
  read only = no
  force user = root
[immagini]
  path = $dir/immagini
  read only = no
  force user = root
CONF
id syscan >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin syscan
printf 'syscan\nsyscan\n' | smbpasswd -c "$dir/smb.conf" -s -a syscan >/dev/null
smbd -D -s "$dir/smb.conf"
for _ in $(seq 50); do
  smbclient -s "$dir/smb.conf" -U syscan%syscan //127.0.0.1/syscan -c ls >/dev/null 2>&1 && exit 0
  sleep 0.2
done
echo "samba did not start; see $dir/smbd.log" >&2
exit 1
