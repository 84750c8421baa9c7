-- Stand-in detail of the Openfire XMPP server: the real server keeps every chat message that passes through it,
-- and the back end's Chat/Chat/chatloglist and getChatlogCount read that log. This module hands each chat message
-- (from, to, body, time) to the stand-in back end (stubs/server/api_chat.py), which appends it to its chat log,
-- and delivers the message once the back end has answered.
local http = require "net.http";
local async = require "util.async";
local jid_node = require "util.jid".node;

local function keep(event)
	local stanza = event.stanza;
	local body = stanza:get_child_text("body");
	if stanza.attr.type == "chat" and body then
		local form = { from_id = jid_node(stanza.attr.from), to_id = jid_node(stanza.attr.to), content = body,
			create_datetime = tostring(os.time()) };
		local _, err = async.wait_for(http.request("http://127.0.0.1/xmpp/chatlog", { method = "POST",
			body = http.formencode(form), headers = { ["Content-Type"] = "application/x-www-form-urlencoded" } }));
		if err then
			module:log("error", "chat log not kept: %s", tostring(err));
		end
	end
end

module:hook("message/bare", keep, 1);
module:hook("message/full", keep, 1);
