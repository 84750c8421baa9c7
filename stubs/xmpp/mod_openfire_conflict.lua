-- Stand-in detail of the Openfire XMPP server: Openfire closes a session replaced by a new login with a bare
-- <conflict/> stream error. prosody adds a <text/>, which the app's Smack 3 client then reports as
-- "stream:error (text)" instead of "stream:error (conflict)"; this module drops that text.
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
