package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class GetIMSPasswordReqArgs extends ProtoEntity {
}
