package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class UserInfoQuotaFrequency extends ProtoEntity {
}
