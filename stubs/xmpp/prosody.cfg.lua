-- Stand-in for the app's Openfire XMPP server: configuration of Debian's prosody (packages prosody,
-- prosody-modules). Started by stubs/start, which sets STUBS_TARGET (data, log and pid under target/).
-- Plain auth over an unencrypted stream on 127.0.0.1:5222, as the app's Smack 3.2.1 client logs in;
-- mod_webpresence answers /status/<jid>/text on 127.0.0.1:5380 for the back end's presence URL.

run_as_root = true
data_path = ENV_STUBS_TARGET .. "/prosody"
pidfile = ENV_STUBS_TARGET .. "/prosody.pid"
certificates = ENV_STUBS_TARGET .. "/prosody"
log = { info = ENV_STUBS_TARGET .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
http_ports = { 5380 }
http_interfaces = { "127.0.0.1" }
https_ports = { }

plugin_paths = { ENV_STUBS_TARGET .. "/../../stubs/xmpp" }
modules_enabled = { "roster", "saslauth", "legacyauth", "disco", "ping", "posix", "webpresence", "openfire_conflict", "openfire_chatlog" }
modules_disabled = { "s2s" }

authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost.localdomain"
