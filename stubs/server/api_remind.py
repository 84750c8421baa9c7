"""Stand-in back end, reminders (Supervisor/Remind/... and Manager/Remind/...); remind_time is epoch seconds."""

from server import route, S, rows, find, new_id, page, now, seconds



def mine(req):
    return sorted(rows("reminders", create_by=req.get("create_by")), key=lambda r: int(r["remind_time"]))


def past(req):
    """The user's reminders before the client's time `date` (now when it is missing)."""
    before = seconds(req.get("date")) or now()
    return [r for r in mine(req) if int(r["remind_time"]) < before]


@route("Manager/Remind/getNum")
def remind_num(req):
    """The main screen's badge: the user's reminders still to come, as a JSON string."""
    return str(sum(int(r["remind_time"]) >= now() for r in rows("reminders", create_by=req.get("create_by"))))


@route("Supervisor/Remind/getList")
def remind_list(req):
    coming = [r for r in mine(req) if int(r["remind_time"]) >= now()]
    return {"list": page(coming, req) or None}


@route("Supervisor/Remind/add")
def remind_add(req):
    at = seconds(req.get("remind_time"))
    if not req.get("create_by") or not req.get("content") or at is None:
        return {"status": "300", "data": "参数错误"}
    r = {"id": new_id("reminders"), "create_by": req.get("create_by"), "content": req.get("content"),
         "remind_time": str(at)}
    S["reminders"].append(r)
    return {"status": "200", "data": r["id"]}


@route("Supervisor/Remind/edit")
def remind_edit(req):
    r = find("reminders", id=req.get("id"), create_by=req.get("create_by"))
    at = seconds(req.get("remind_time"))
    if not r or not req.get("content") or at is None:
        return {"status": "300", "data": "提醒不存在" if not r else "参数错误"}
    r.update(content=req.get("content"), remind_time=str(at))
    return {"status": "200"}


@route("Supervisor/Remind/del")
def remind_del(req):
    r = find("reminders", id=req.get("id"))
    if not r:
        return {"status": "300", "data": "提醒不存在"}
    S["reminders"].remove(r)
    return {"status": "200"}


@route("Manager/Remind/outTimeList")
def out_time_list(req):
    return {"list": page(past(req), req) or None}


@route("Manager/Remind/outTimeCount")
def out_time_count(req):
    return str(len(past(req)))


@route("Manager/Remind/delOutTime")
def del_out_time(req):
    gone = past(req)
    S["reminders"] = [r for r in S["reminders"] if r not in gone]
    return {"status": "200", "data": len(gone)}
