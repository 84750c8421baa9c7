"""Stand-in back end, chat (Chat/Chat/...): the user's friends (S["friends"]: uid -> fid) and the stored chat
log between two users (S["chatlogs"]), 15 a page, to which the XMPP stand-in adds each chat message that passes
through it (stubs/xmpp/mod_openfire_chatlog.lua). The presence URL is in api_account.py."""
from server import route, S, find, new_id, page

DOMAIN = "localhost.localdomain"   # the XMPP domain of every account (CommonData.SERVER_NAME)
AVATARS = "http://img.designer-assistant.example/"   # where the app loads user avatars from


@route("Chat/Chat/getFriends")
def get_friends(req):
    friends = [find("users", id=f["fid"]) for f in S["friends"] if f["uid"] == req.get("uid")]
    return {"data": [{"jid": "%s@%s" % (u["id"], DOMAIN), "name": u["nickname"],
                      "face": AVATARS + u["avatar"] if u["avatar"] else ""} for u in friends if u] or None}


@route("Chat/Chat/deleteContact")
def delete_contact(req):
    pair = (req.get("to_id"), req.get("from_id"))
    kept = [f for f in S["friends"] if (f["uid"], f["fid"]) != pair]
    if len(kept) == len(S["friends"]):
        return {"data": "该联系人不存在！"}
    S["friends"] = kept
    return {"data": "删除成功！"}


def chatlog(req):
    """The log between uid and from_id, oldest first."""
    pair = {req.get("uid"), req.get("from_id")}
    logs = [r for r in S["chatlogs"] if {r["from_id"], r["to_id"]} == pair and len(pair) == 2]
    return sorted(logs, key=lambda r: (int(r["create_datetime"]), int(r["id"])))


@route("Chat/Chat/getChatlogCount")
def chatlog_count(req):
    return {"data": len(chatlog(req))}


@route("Chat/Chat/chatloglist")
def chatlog_list(req):
    rows = [dict(r, nickname=(find("users", id=r["from_id"]) or {}).get("nickname", "")) for r in chatlog(req)]
    return {"data": page(rows, req, 15) or None}


@route("xmpp/chatlog")
def chatlog_add(req):
    S["chatlogs"].append(dict({k: req.get(k) for k in ("from_id", "to_id", "content", "create_datetime")},
                              id=new_id("chatlogs")))
    return {"status": "200"}
